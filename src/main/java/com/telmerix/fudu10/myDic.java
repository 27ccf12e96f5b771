package com.telmerix.fudu10;

/**
 * Word list for look-ups (filled by the words issue).
 */
public class myDic {
	public myDic(bobo16Activity inbobo) {}
	public String askWord(String inword) { return ""; }
}
