package com.telmerix.fudu10;

/**
 * Fixed table of up to 50 name and path pairs. Additions past 50 are dropped, and lookups scan in
 * insertion order, so the first duplicate wins and an unknown name gives "".
 */
public class myTingXiePath {
	int num=0;
	int maxnum=50;
	String name[]=null;
	String path[]=null;
	
	public myTingXiePath(){
	    name=new String[maxnum];
		path=new String[maxnum];
	}
	public void addWebPath(String inname,String inpath){
		if(num<maxnum){
			name[num]=inname;
			path[num]=inpath;
			num++;
		}
	}
	
	public String getWebPath(String inname)
	{	for(int i=0;i<num;i++)
		{
			if(name[i].equals(inname))
			{return path[i];}
		}
		return "";
	}

}
