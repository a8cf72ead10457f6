// Stand-in for Votifier's Vote: who voted, on which vote site.
package com.vexsoftware.votifier.model;

public class Vote {

	private String username;
	private String serviceName;

	public Vote(String username, String serviceName) {
		this.username = username;
		this.serviceName = serviceName;
	}

	public String getUsername() {
		return username;
	}

	public String getServiceName() {
		return serviceName;
	}
}
