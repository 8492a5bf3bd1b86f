/*
 * Holds one details row as two strings, a group name and its content, with plain getters and
 * setters.
 */
package com.torrevik.buclient.fhkclient;

/**
 * 详情列表的一行：组名与内容
 */
public class adapter_tools {
	private String name;
	private String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
