// Stand-in for AdColony's AdColonyV4VCReward: the amount earned for a watched video; not the maker's code.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

	private final int amount;

	public AdColonyV4VCReward(int amount) {
		this.amount = amount;
	}

	public int amount() {
		return amount;
	}
}
