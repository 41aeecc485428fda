/*
 * Data class wrapping one map from string keys to AddDateBean values.
 */
package org.ElvaNor.arch.api.model

import java.util.HashMap

data class relBean(val topics:HashMap<String,AddDateBean>)
