// Stand-in for Votifier's VotifierEvent: a vote that reached the server.
package com.vexsoftware.votifier.model;

public class VotifierEvent {

	private Vote vote;

	public VotifierEvent(Vote vote) {
		this.vote = vote;
	}

	public Vote getVote() {
		return vote;
	}
}
