/*
 * Checks the Gson adapters from AdapterFactory. A press release written to JSON and read back
 * equals the original, has the same hash code, and writes its id under the PRID key. A track entry
 * whose JSON lacks Title makes reading throw NullPointerException.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdapterFactoryTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(AdapterFactory.create()).create();

    @Test
    public void pressReleaseRoundTripsAndEqualsItsCopy() {
        PressRelease release = PressRelease.create(7L, 12, "B12", "Acme", "Launch", "Body", "2019/05/01", null);

        String json = gson.toJson(release, PressRelease.class);
        PressRelease copy = gson.fromJson(json, PressRelease.class);

        assertTrue(json, json.contains("\"PRID\":7"));
        assertEquals(release, copy);
        assertEquals(release.hashCode(), copy.hashCode());
    }

    @Test(expected = NullPointerException.class)
    public void trackEntryWithoutTitleIsRefused() {
        gson.fromJson("{\"TrackID\":3,\"SessionCount\":2}", Track.TrackEntry.class);
    }
}
