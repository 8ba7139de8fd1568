// Stand-in for the QQ SDK's UiError.
package com.tencent.tauth;

/**
 * No fields in this stub; the QQ SDK's UiError carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
