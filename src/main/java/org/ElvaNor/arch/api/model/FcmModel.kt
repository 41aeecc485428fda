/*
 * Holds a single relBean value as an FCM response model.
 */
package org.ElvaNor.arch.api.model

data class FcmModel(val rel:relBean)
