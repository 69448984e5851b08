/*
 * Records a named section's first and last line. The constructor sets the name and the first line,
 * and the end line stays 0 until setEndLine is called. Each setter prints the new value to
 * standard output.
 */
package com.cymevel.precomp;

/**
 * Name and first and last line of a declare section.
 */

public class SqlDeclareInf {
	private String name="";
	private int initLine=0;
	private int endLine=0;
	
	
	public SqlDeclareInf(String n, int i){
		name=n;
		setInitLine(i);
	}
	public String getName(){
		return name;
	}
	
	public void setInitLine(int i){
		initLine=i;
		System.out.println("In SqlDeclareInfDatas "+name+" set init line to "+initLine);
	}
	public void setEndLine(int i){
		endLine=i;
		System.out.println("In SqlDeclareInfDatas "+name+" set end line to "+endLine);
	
	}
	public int getInitLine(){
		return initLine;
	}

	public int getEndLine(){
		return endLine;
	}


}
