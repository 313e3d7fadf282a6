/*
 * Carries a numeric error code out of the client helper methods, with an optional message or
 * cause. Callers read the code with getErrorNo() and the text with getMessage(). The codes run
 * from 1101 to 1114, one for each kind of failure.
 */
package com.meltevo.android.client;

public class KiiSecClientException extends java.lang.Exception
{
	private static final long serialVersionUID = -4000532426091160320L;
	
	/**
	 * Each code marks the step that failed. The helper methods choose one of these when they wrap
	 * a lower-level exception.
	 */
	public static final int ERROR_SVS_AND_CLIENT_GEN_KEYPAIR = 1101; //生成密钥对错误
	public static final int ERROR_SVS_AND_CLIENT_CREATE_CERT_REQUEST = 1102; //生成证书请求错误
	public static final int ERROR_SVS_AND_CLIENT_PARSE_CERT = 1103; //解析证书错误
	public static final int ERROR_SVS_AND_CLIENT_KEY_MISMATCH = 1104; //密钥和证书不匹配
	public static final int ERROR_SVS_AND_CLIENT_GET_KEYCERT = 1105; //读密钥和证书出错
	public final static int ERROR_SVS_AND_CLIENT_RAWSIGN = 1106;//RAWSIGN操作错误
	public final static int ERROR_SVS_AND_CLIENT_P7ASIGN = 1107;//P7SIGN操作错误
	public final static int ERROR_SVS_AND_CLIENT_P7DSIGN = 1108;//P7DSIGN操作错误
	public final static int ERROR_SVS_AND_CLIENT_ARG = 1109;//参数错误
	public final static int ERROR_SVS_AND_CLIENT_PARSE_PKCS7_SIGN = 1110;//pkcs7 sign data解析错误
	public final static int ERROR_SVS_AND_CLIENT_ARG_KEYSIZE = 1111;//密钥长度错误
	public final static int ERROR_SVS_AND_CLIENT_NOID = 1112;//没有identifer
	public final static int ERROR_SVS_AND_CLIENT_ADDTOKEYSTOREE = 1113;//add to key store error 
	public final static int ERROR_SVS_AND_CLIENT_EXPORTPFX = 1114;//export pfx error
	
	/**
	 * Stays 0 only if a caller passes 0. Every constant above is non-zero.
	 */
	private int m_errorno = 0; //错误代码
	private String m_errormsg = null;
	/**
	 * Set only by the Throwable constructor. It is not passed to super(), so it is kept here
	 * alone.
	 */
	private Throwable m_cause = null;
	
	public KiiSecClientException(final int nErrorCode) {
		super();
		m_errorno = nErrorCode;
	}
	
	/**
	 * Used by retriveFromKeyChain to carry the error code and message recorded by the background
	 * task.
	 */
	public KiiSecClientException(final int nErrorCode, final String errmsg) {
		super();
		m_errorno = nErrorCode;
		m_errormsg = errmsg;
	}
	
	public KiiSecClientException(final int nErrorCode, final Throwable exp) {
		super();
		m_cause = exp;
		m_errorno = nErrorCode;
	}
	
	public int getErrorNo()
	{
		return m_errorno;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage()
	{
		// Falls back to Throwable's message when no text was given. Every constructor calls
		// super() with no message, so the fallback gives null.
		return (m_errormsg==null)?super.getMessage():m_errormsg;
	}
}
