/*
 * Keeps two offer package lists, clicked and installed, plus a running reward coin total, all in
 * the app's SharedPreferences. Each list is stored as three comma-joined strings (names, coins,
 * offer ids) that pair up by position, so index i of each string belongs to the same package. The
 * constructor loads both lists and the total. clickPackage adds a new clicked package, and
 * rewordPackage moves a clicked package to the installed list and adds its coins; each change is
 * written with commit.
 */
package com.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SinishaPackageHelper {
	
	
	
	public ArrayList<SinishaPackage> packages = new ArrayList<SinishaPackage>();
	public ArrayList<SinishaPackage> instalPackages= new ArrayList<SinishaPackage>();
	Context context;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor editor;
	/**
	 * In-memory total; getNumberOfRewardCoins reads the stored value instead.
	 */
	public int numberOfRewardCoins = 0;
	
	public SinishaPackageHelper(Context c){
		this.context = c;
		mPrefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
		editor = mPrefs.edit();
		
		// "".split(",") yields one empty element, so empty storage gives length 1 and the length()
		// > 1 test skips it. For example, names "a.b,c.d" with coins "5,10" and ids "3,4" load as
		// (3, "a.b", 5) and (4, "c.d", 10).
		String getPackages[] = mPrefs.getString("packageClick", "").split(",");
		String getCoins[] = mPrefs.getString("packageClickCoins", "").split(",");
		String getOfferId[] = mPrefs.getString("packageClickOfferId", "").split(",");
		packages.clear();
		if(getPackages.length > 0){
			for(int i=0; i<getPackages.length; i++){
				if(getPackages[i].length() > 1){
					packages.add(new SinishaPackage(Integer.valueOf(getOfferId[i]), getPackages[i], Integer.valueOf(getCoins[i])));
				}
				
			}
		}
		
		getPackages = mPrefs.getString("packageInstall", "").split(",");
		getCoins = mPrefs.getString("packageInstallCoins", "").split(",");
		getOfferId = mPrefs.getString("packageInstallOfferId", "").split(",");
		instalPackages.clear();
		if(getPackages.length > 0){
			for(int i=0; i<getPackages.length; i++){
				if(getPackages[i].length() > 1){
					instalPackages.add(new SinishaPackage(Integer.valueOf(getOfferId[i]), getPackages[i], Integer.valueOf(getCoins[i])));
				}
				
			}
		}
		
		numberOfRewardCoins = mPrefs.getInt("numberOfRewards", 0);
		
	}
	
	/**
	 * Reloads only the installed list from storage, dropping any in-memory entries that were not
	 * saved.
	 */
	public void loadInstallPackages(){
		String getPackages[] = mPrefs.getString("packageInstall", "").split(",");
		String getCoins[] = mPrefs.getString("packageInstallCoins", "").split(",");
		String getOfferId[] = mPrefs.getString("packageInstallOfferId", "").split(",");
		instalPackages.clear();
		if(getPackages.length > 0){
			for(int i=0; i<getPackages.length; i++){
				if(getPackages[i].length() > 1){
					instalPackages.add(new SinishaPackage(Integer.valueOf(getOfferId[i]), getPackages[i], Integer.valueOf(getCoins[i])));
				}
				
			}
		}
	}
	
	/**
	 * Commas go only between entries, so two packages give "a.b,c.d" and an empty list stores an
	 * empty string under all three keys.
	 */
	public void savePackages(){
		String packageSave = "";
		String packageSaveCoins="";
		String packageSaveOfferId = "";
		for(int i=0; i<packages.size(); i++){
			packageSave += packages.get(i).packageName;
			packageSaveCoins += String.valueOf(packages.get(i).coins);
			packageSaveOfferId += String.valueOf(packages.get(i).offerId);
			if(i!=packages.size()-1){
				packageSave += ",";
				packageSaveCoins += ",";
				packageSaveOfferId += ",";
			}
			
		}
		editor.putString("packageClick", packageSave);
		editor.putString("packageClickCoins", packageSaveCoins);
		editor.putString("packageClickOfferId", packageSaveOfferId);
		editor.commit();
		
	}

	public void saveInstallPackages(){
		String packageSave = "";
		String packageSaveCoins="";
		String packageSaveOfferId = "";
		for(int i=0; i<instalPackages.size(); i++){
			packageSave += instalPackages.get(i).packageName;
			packageSaveCoins += String.valueOf(instalPackages.get(i).coins);
			packageSaveOfferId += String.valueOf(instalPackages.get(i).offerId);
			if(i!=instalPackages.size()-1){
				packageSave += ",";
				packageSaveCoins += ",";
				packageSaveOfferId += ",";
			}
		}
		editor.putString("packageInstallOfferId", packageSaveOfferId);
		editor.putString("packageInstall", packageSave);
		editor.putString("packageInstallCoins", packageSaveCoins);
		editor.commit();
	}
	
	public void saveNumberOfRewards(){
		editor.putInt("numberOfRewards", this.numberOfRewardCoins).commit();
	}
	
	public void resetReward(){
		numberOfRewardCoins = 0;
		saveNumberOfRewards();
	}
	
	/**
	 * Duplicates are found by case-insensitive name only; an existing entry keeps its original
	 * coins and offer id, and nothing is saved.
	 */
	public void clickPackage(SinishaPackage p){
		boolean exsistFlag = false;
		for(int i = 0; i< packages.size(); i++){
			if(packages.get(i).packageName.equalsIgnoreCase(p.packageName)){
				exsistFlag = true;
				break;
			}
		}
		if(!exsistFlag){
			packages.add(p);
			savePackages();
		}
	}
	
	/**
	 * Moves the first case-insensitive match from clicked to installed, saves both lists, then
	 * adds its coins and saves the total. For example, a total of 20 plus a 15-coin package gives
	 * 35. A name with no match changes nothing.
	 */
	public void rewordPackage(String packageName){
		SinishaPackage p = null;
		for(int i = 0; i< packages.size(); i++){
			if(packages.get(i).packageName.equalsIgnoreCase(packageName)){
				p=packages.get(i);
				packages.remove(packages.get(i));
				break;
			}
		}
		if(p != null){
			instalPackages.add(p);
			savePackages();
			saveInstallPackages();
			numberOfRewardCoins = numberOfRewardCoins + p.coins; 
			saveNumberOfRewards();
		}
		
		
	}
	
	/**
	 * Matches the field after any saveNumberOfRewards call made through this class.
	 */
	public int getNumberOfRewardCoins(){
		return mPrefs.getInt("numberOfRewards", 0);
	}

}
