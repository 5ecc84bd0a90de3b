/*
 * Holds one offer's package name, coin reward and offer id; the no-argument constructor gives an
 * empty name and zeros.
 */
package com.helper;

public class SinishaPackage {
	
	
	
	public String packageName;
	public int coins;
	public int offerId = 0;
	
	public SinishaPackage(){
		packageName = "";
		coins = 0;
		offerId= 0;
	}
	
	public SinishaPackage(int oId, String p, int c){
		this.packageName = p;
		this.coins = c;
		this.offerId = oId;
	}
	
	

}
