/*
 * Contract for getting a leaderboard Chart by event, user and session.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.chart

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Chart

interface ChartSource {
    fun fetchChart(externalEventId: Int, userId: Int, sessionId: String): Chart
}
