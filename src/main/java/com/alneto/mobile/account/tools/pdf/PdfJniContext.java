/*
 * Holds one lazily created shared instance, built on the first getInstance call.
 */
package com.alneto.mobile.account.tools.pdf;

public class PdfJniContext {
	private static PdfJniContext mInstance;
	public static PdfJniContext getInstance(){
		if(mInstance == null){
			mInstance = new PdfJniContext();
		}
		return mInstance;
	}
}
