/*
 * Covers ExceptionUtil's store: writing errors under a class or a plain name, reading them back in
 * order, deleting one by uuid, clearing all, and surviving a database that cannot open. It also
 * checks that CrashHandler logs an error and then passes it to the previous default handler.
 */
package com.belravio.sdk.plugin.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belravio.sdk.plugin.HostTestBase;
import com.belravio.sdk.plugin.dao.DatabaseAdapater;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExceptionTest extends HostTestBase {

	@Test
	public void errorsAreStoredReadAndDeleted() {
		ExceptionUtil.writeErrorLog(activity, ExceptionTest.class, new IllegalStateException("it's broken"));
		ExceptionUtil.writeErrorLog(activity, "Other", new RuntimeException("second"));
		List<ExceptionEntity> list = ExceptionUtil.getExceptions(activity);
		// Rows come back in write order, so index 0 is the first error written.
		assertEquals(2, list.size());
		ExceptionEntity first = list.get(0);
		assertEquals(ExceptionTest.class.getName(), first.getClassName());
		assertEquals("java.lang.IllegalStateException", first.getExceptionType());
		assertEquals("it's broken", first.getMessage());
		// The stored trace starts at the first frame ("at " plus the class), not with the
		// exception's header line.
		assertTrue(first.getStacktrace().startsWith("at " + ExceptionTest.class.getName()));

		ExceptionUtil.deleteByUUID(activity, first.getUuid());
		assertEquals("second", ExceptionUtil.getExceptions(activity).get(0).getMessage());
		ExceptionUtil.clear(activity);
		// After clear, getExceptions returns null rather than an empty list, so callers must check
		// for null.
		assertNull(ExceptionUtil.getExceptions(activity));
	}

	@Test
	public void aDatabaseThatCannotOpenDoesNotThrowAtTheCaller() {
		// A directory at the database's path makes opening fail. The test passes only if clear
		// absorbs that failure instead of throwing.
		activity.getDatabasePath(DatabaseAdapater.DATABASENAME).mkdirs();
		ExceptionUtil.clear(activity);
	}

	@Test
	public void setUncaughtInstallsTheCrashHandlerAndHandsOnToThePreviousOne() {
		// The process-wide default handler is saved and restored in finally, so later tests keep
		// their own.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		try {
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
			new CrashHandler().setUncaught(activity);
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(handler instanceof CrashHandler);
			// Called directly on the test thread so no thread dies. It must log the message and
			// then hand the same throwable to the handler that was the default before.
			handler.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
			assertTrue(logged("boom"));
			assertEquals("boom", handedOn.get(0).getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
