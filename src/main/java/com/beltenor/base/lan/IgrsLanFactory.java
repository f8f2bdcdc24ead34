/*
 * Lazily builds one shared IgrsLanImpl; the volatile field and double-checked lock keep concurrent
 * first calls from building two.
 */
package com.beltenor.base.lan;

public class IgrsLanFactory {

	private static volatile IgrsLan instance =null;
	
	public static IgrsLan getInstance(){
		if(null == instance){
			synchronized(IgrsLanFactory.class){
				if(null == instance){
					instance = new IgrsLanImpl();
				}
			}
		}
		return instance;
	}
}
