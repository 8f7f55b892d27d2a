/*
 * Checks the payment prompt's figures: for fee 30 and second money 20 it shows a total of 50.0, 30
 * to pay and 20 in coins.
 */
package com.belravio.sdk.plugin.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.belravio.sdk.access.helper.Helper;
import com.belravio.sdk.plugin.HostTestBase;

import org.junit.Test;

public class PromptDialogTest extends HostTestBase {

	@Test
	public void showsTotalToPayAndToCoins() {
		PromptDialog dialog = new PromptDialog(activity, order("phonecard", "30", "20"), null);
		dialog.showPayPrompt();
		// The total is printed as a decimal number: 30 + 20 shows as "50.0", while the two parts
		// keep their original text.
		assertEquals("50.0", text(dialog, "lle_prompt_money"));
		assertEquals("30", text(dialog, "lle_prompt_to_pay"));
		assertEquals("20", text(dialog, "lle_prompt_to_coin"));
	}

	private String text(PromptDialog dialog, String id) {
		// The view id is found by its resource name through Helper.findViewByResName, then read as
		// text.
		return ((TextView) dialog.findViewById(new Helper().findViewByResName(activity, "id", id))).getText().toString();
	}
}
