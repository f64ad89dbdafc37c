/*
 * Checks that a plain Gson with no custom adapters fills a Session from PascalCase JSON. This
 * covers the nested date object, track and speaker lists, a null ContactID, and child sessions
 * that are Sessions themselves, where an empty ChildSessions array becomes an empty list.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class SessionParseTest {

    @Test
    fun sessionWithChildrenParses() {
        val json = """{"SessionID":1,"Title":"Keynote","SessionDate":{"DateID":4,"Date":"2019/05/01"},
            "Tracks":[{"TrackID":9,"Title":"Retail"}],"Speakers":[{"SpeakerID":5,"LastName":"Ng","ContactID":null}],
            "ParentSessionID":0,"ChildSessions":[{"SessionID":2,"Title":"Part 1","ParentSessionID":1,"ChildSessions":[]}]}"""

        val session = Gson().fromJson(json, Session::class.java)

        assertEquals("2019/05/01", session.SessionDate.Date)
        assertEquals("Retail", session.Tracks[0].Title)
        assertEquals("Ng", session.Speakers[0].LastName)
        assertEquals(1, session.ChildSessions[0].ParentSessionID)
        assertEquals(emptyList<Session>(), session.ChildSessions[0].ChildSessions)
    }
}
