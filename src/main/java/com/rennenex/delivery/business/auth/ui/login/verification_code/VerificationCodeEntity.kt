/*
 * Holds one box's holder together with its left and right neighbours, for focus movement.
 */
package com.rennenex.delivery.business.auth.ui.login.verification_code

data class VerificationCodeEntity(var pre: VerificationCodeViewHolder? = null,
                                  var current: VerificationCodeViewHolder? = null,
                                  var next: VerificationCodeViewHolder? = null,

)
