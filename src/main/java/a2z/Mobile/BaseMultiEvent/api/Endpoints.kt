/*
 * Exposes the gamification service endpoints by appending a path segment to one shared base
 * address.
 */
package a2z.Mobile.BaseMultiEvent.api

object Endpoints {
    private const val baseUrl = "https://s31.service.example/ExpoService/GamificationService.svc"
    val leaderboardUrl get() = "$baseUrl/leaderboard"
    val registerScansUrl get() = "$baseUrl/registerScans"
    val registrationsUrl get() = "$baseUrl/registrations"
}
