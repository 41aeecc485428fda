/*
 * Builds a request token and keeps it in the private "Headers" prefs. refreshToken fetches a
 * verify model and signs it with signToken. It then stores the whole model as JSON under "header"
 * and calls loadToken, which reads that JSON back into the token field. The constructor also runs
 * loadToken, so a token saved earlier is available at once; until a header is saved, token stays
 * an empty string.
 */
package app.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.view.util.getApp
import app.view2.GsonUtils
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.VerifyParaModel
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * token 管理工具类
 */
class TokenManager {

    companion object {
        @JvmField
        var instance: TokenManager? = null
    }

    @JvmField
    val prefs: SharedPreferences = getApp().getSharedPreferences("Headers", Context.MODE_PRIVATE)

    @JvmField
    var token: String? = ""

    init {
        loadToken()
    }

    /**
     * Returns verifyString, timeMillis and a SHA-256 hex digest joined by dots. The digest covers
     * a scrambled copy of verifyString, then timeMillis and a fixed suffix, while the first part
     * keeps the unscrambled input. verifyString must be non-null, and the swap steps read indexes
     * up to 3, so it needs at least four characters.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun signToken(verifyString: String?, timeMillis: String?): String {
        val sb = StringBuilder()
        val headerBuilder = StringBuilder()
        //奇数下标与偶数下标的字符按所在区间分别偏移
        val strValue = verifyString!!.toCharArray()
        for (i in strValue.indices) {
            val ch = strValue[i].toInt()
            // Each character gets at most one shift, picked by its code before shifting; e.g. code
            // 70 at index 1 falls in 66..82 and becomes 77. Codes outside every range stay as they
            // are.
            if (i % 2 == 1) {
                if (1 <= ch && 7 >= ch)
                    strValue[i] = (strValue[i].toInt() + 3).toChar()
                else if (66 <= ch && 82 >= ch)
                    strValue[i] = (strValue[i].toInt() + 7).toChar()
                else if (98 <= ch && 109 >= ch) strValue[i] = (strValue[i].toInt() + 8).toChar()
            } else {
                if (1 <= ch && 8 >= ch)
                    strValue[i] = (strValue[i].toInt() - 2).toChar()
                else if (69 <= ch && 89 >= ch)
                    strValue[i] = (strValue[i].toInt() - 3).toChar()
                else if (97 <= ch && 116 >= ch) strValue[i] = (strValue[i].toInt() + 4).toChar()
            }
        }
        //末位字符与下标为 (末位 % 4) 的字符交换
        val index1 = strValue[strValue.size - 1].toInt() % 4
        val tempChar1 = strValue[index1]
        strValue[index1] = strValue[strValue.size - 1]
        strValue[strValue.size - 1] = tempChar1
        //倒数第二位字符与下标为 (倒数第二位 % 3) 的字符交换
        val index2 = strValue[strValue.size - 2].toInt() % 3
        val tempChar2 = strValue[index2]
        strValue[index2] = strValue[strValue.size - 2]
        strValue[strValue.size - 2] = tempChar2

        val verifyStr = headerBuilder.append(String(strValue)).append(timeMillis).append("TOKEN_SALT_PLACEHOLDER")

        //SHA-256 获取摘要
        val md5 = MessageDigest.getInstance("SHA-256")
        md5.update(verifyStr.toString().toByteArray(Charsets.UTF_8))
        val messageDigest = md5.digest()
        //转换成Hex sb
        val builder = StringBuilder()
        for (i in messageDigest.indices) {
            // Masking with 0xFF turns negative bytes into 0..255, and the zero pad keeps every
            // byte at two hex digits, giving 64 chars.
            val shaHex = Integer.toHexString(messageDigest[i].toInt() and 0xFF)
            if (shaHex.length == 1) {
                builder.append("0")
                builder.append(shaHex)
            } else
                builder.append(shaHex)
        }
        sb.append(verifyString).append(".").append(timeMillis)
                .append(".").append(builder.toString())
        return sb.toString()
    }


    /**
     * 尝试刷新以获取新 token
     */
    @SuppressLint("CheckResult")
    fun refreshToken() {
        // Failures in fetching, signing or saving are swallowed, and a null body changes nothing,
        // so token keeps its previous value.
        try {
            val model = AppClient.api.getVerifyPara().execute().body()
            if (model != null) {
                model.token = signToken(model.verifyString, model.timeMillis)
                model.lastTime = System.currentTimeMillis()
                // apply writes to disk asynchronously but updates the in-memory prefs at once, so
                // the loadToken call right after reads the new header.
                prefs.edit().putString("header", GsonUtils.toJson(model)).apply()
                loadToken()
            }
        } catch (e: Exception) {
            // 暂不处理异常
        }
    }

    fun loadToken() {
        val headerModel = prefs.getString("header", "")
        if (headerModel == null || headerModel.isEmpty()) {
            return
        }
        val paraModel = GsonUtils.fromJson(headerModel,
                VerifyParaModel::class.java)
        this.token = paraModel.token
    }


}
