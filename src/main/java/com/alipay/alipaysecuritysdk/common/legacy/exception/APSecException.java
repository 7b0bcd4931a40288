/*
 * Exception that carries an integer error code alongside a message; getMessage joins the two with
 * decoded separator strings, so both appear even when only the code was given.
 */
package com.alipay.alipaysecuritysdk.common.legacy.exception;

import hienvt.StringDecoder;

public class APSecException extends Exception
{

    private int mErrorCode;
    private String mErrorMessage;

    public APSecException(int i)
    {
        // This constructor does not call super(s), so the code and the default message live only
        // in the fields that getMessage reads.
        mErrorMessage = StringDecoder.decode(11875);
        mErrorCode = i;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    @Override
    public String getMessage()
    {
        return (new StringBuilder()).append(StringDecoder.decode(11877)).append(mErrorCode).append(StringDecoder.decode(11878)).append(mErrorMessage).toString();
    }

    public APSecException(int i, String s)
    {
        super(s);
        mErrorCode = i;
        mErrorMessage = s;
    }

    public APSecException(String s)
    {
        super(s);
        mErrorCode = 0;
        mErrorMessage = s;
    }

    public APSecException(APSecExceptionEnums apsecexceptionenums)
    {
        // A code and a default message are set first and then replaced by the values taken from
        // the enum.
        mErrorCode = 0;
        mErrorMessage = StringDecoder.decode(11876);
        mErrorCode = apsecexceptionenums.getErrorCode();
        mErrorMessage = apsecexceptionenums.getErrorMsg();
    }
}
