/*
 * Holds UserAccount entries in a linked list, with addFirst putting the newest at the head.
 */
package com.abc.def.model;

import java.util.LinkedList;

public class UserAccounts {
	LinkedList<UserAccount> accounts;

	public UserAccounts() {
		accounts = new LinkedList<UserAccount>();
	}

	public LinkedList<UserAccount> getAccounts() {
		return accounts;
	}

	/**
	 * Replaces the whole list. Later calls act on the list passed in.
	 */
	public void setAccounts(LinkedList<UserAccount> accounts) {
		this.accounts = accounts;
	}

	public void addFirst(UserAccount ua) {
		this.accounts.addFirst(ua);
	}

	/**
	 * Matching here and in isContain uses UserAccount's own equality.
	 */
	public boolean remove(UserAccount ac) {
		return this.accounts.remove(ac);
	}

	public boolean isContain(UserAccount ua) {
		return this.accounts.contains(ua);
	}

	public int size() {
		return accounts.size();
	}

}
