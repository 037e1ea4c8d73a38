/*
 * Extends the push SDK's PushService unchanged, as the app's own class.
 */
package com.ralvovio.paperall.ui.service

import com.igexin.sdk.PushService

class PaperPushService:PushService(){

}
