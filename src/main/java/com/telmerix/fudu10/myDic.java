/*
 * Loads a tab-separated word list from a raw resource into a map once, at construction, and
 * answers lookups from it, with an empty string on a miss.
 */
package com.telmerix.fudu10;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 英汉词表：res/raw/dic.txt，每行 "单词<Tab>释义"。
 */
public class myDic {
	private HashMap<String, String> mWords=new HashMap<String, String>();

	public myDic(bobo16Activity inbobo) {
		try {
			BufferedReader buffer=new BufferedReader(new InputStreamReader(
					inbobo.getResources().openRawResource(R.raw.dic),"UTF-8"));
			String line;
			while((line=buffer.readLine())!=null)
			{
				int t1=line.indexOf('\t');
				// Lines with no tab or with a tab at position 0 are skipped; a repeated word keeps
				// the meaning from its last line.
				if(t1>0) mWords.put(line.substring(0,t1),line.substring(t1+1));
			}
			buffer.close();
		} catch (Exception e) {
		}
	}

	//查不到时返回""
	public String askWord(String inword) {
		// The query is trimmed and lowercased but keys are stored as read, so only lowercase
		// entries can match.
		String mean=mWords.get(inword.trim().toLowerCase());
		return mean==null? "" : mean;
	}
}
