package app.animation

import app.data.dao.UserSession

/**
 * 用户登出委托类
 */
class LogoutController {

    companion object {

        fun logout(instance: LogoutController) {
            with(UserSession) {
                // Status 3 becomes -2; other non-negative statuses become -1; negative statuses
                // stay unchanged.
                when (status) {
                    3 -> {
                        updateStatus(-2)
                    }
                    // 其他状态
                    else -> {
                        if (status >= 0) {
                            updateStatus(-1)
                        }
                    }
                }
                // The callback always gets -2, whatever status was written.
                instance.logoutCallback?.invoke(-2)
                UserSession.logoutThirdParty()
            }
        }
    }

    internal var logoutCallback: ((status: Int) -> Unit)? = null
}
