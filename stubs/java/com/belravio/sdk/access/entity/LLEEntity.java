// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.entity;

public class LLEEntity {

	private String md5;
	private String msg;
	private String url;

	public String getMd5() { return md5; }
	public void setMd5(String md5) { this.md5 = md5; }
	public void setMsg(String msg) { this.msg = msg; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
