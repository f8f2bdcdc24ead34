package com.beltenor.base.lan;

public class IgrsLanFactory {

	private static volatile IgrsLan igrsLLService =null;
	
	public static IgrsLan getInstance(){
		if(null == igrsLLService){
			// Double-checked lazy creation. volatile lets other threads see the fully built
			// IgrsLanImpl.
			synchronized(IgrsLanFactory.class){
				if(null == igrsLLService){
					igrsLLService = new IgrsLanImpl();
				}
			}
		}
		return igrsLLService;
	}
}
