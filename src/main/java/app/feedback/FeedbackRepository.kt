/*
 * Sends the feedback text and contact to the API and returns true only when the response code
 * equals 10000, while any thrown exception yields false.
 */
package app.feedback

import app.api.ApiClient
import app.download.BaseRepository

/**
 * Repository for Feedback Service.
 */
class FeedbackRepository: BaseRepository() {

    suspend fun submitFeedback(content: String, contact: String): Boolean {
        return try {
            val response =
                ApiClient.apiService.submitFeedback(content, contact)
            response.code == 10000
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
