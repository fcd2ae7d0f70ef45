// Stand-in for the UserVoice config used by Application: holds the helpdesk site.
package com.uservoice.uservoicesdk;

/**
 * Helpdesk settings.
 */
public class Config {

	final String site;

	public Config(String site) {
		this.site = site;
	}
}
