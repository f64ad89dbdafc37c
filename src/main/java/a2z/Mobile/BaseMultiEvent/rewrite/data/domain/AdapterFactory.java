/*
 * Teaches Gson to read and write five immutable value types built only through static create
 * methods. create matches the requested class and returns a ValueAdapter holding that type's JSON
 * keys. The adapter's values() lists a value's getters in key order for writing, and build() turns
 * a parsed object back into a value through the type's create. Key i is written from values()[i]
 * and read back as argument i of build, so all three lists must stay aligned. Any other type gets
 * null, leaving it to Gson's other adapters.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes the domain value types as JSON objects keyed like their toString labels
 * ("PRID", "BoothID", ..., "_id"); reading builds each value through its create(...). A missing
 * number reads as 0, a missing text or boxed number as null.
 */
public final class AdapterFactory implements TypeAdapterFactory {

    public static TypeAdapterFactory create() {
        return new AdapterFactory();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // isAssignableFrom also accepts subclasses, such as the anonymous subclass that
        // Event.create returns.
        Class<?> raw = type.getRawType();
        if (PressRelease.class.isAssignableFrom(raw)) {
            // For {"PRID":7,"BoothID":3} build calls create(7, 3, null, null, null, null, null,
            // null): numbers absent read as 0, texts and the boxed _id as null.
            return (TypeAdapter<T>) new ValueAdapter<PressRelease>(gson,
                    "PRID", "BoothID", "BoothLabel", "ExhibitorName", "PRTitle", "PRBody", "PRDate", "_id") {
                Object[] values(PressRelease v) {
                    return new Object[]{v.getPrId(), v.getBoothId(), v.getBoothLabel(), v.getExhibitorName(),
                            v.getPrTitle(), v.getPrBody(), v.getPrDate(), v.getRowId()};
                }

                PressRelease build(JsonObject o) {
                    return PressRelease.create(num(o, 0), (int) num(o, 1), get(o, 2, String.class),
                            get(o, 3, String.class), get(o, 4, String.class), get(o, 5, String.class),
                            get(o, 6, String.class), get(o, 7, Long.class));
                }
            };
        }
        // Same layout as PressRelease, with the SS keys in place of the PR ones.
        if (ShowSpecials.class.isAssignableFrom(raw)) {
            return (TypeAdapter<T>) new ValueAdapter<ShowSpecials>(gson,
                    "SSID", "BoothID", "BoothLabel", "ExhibitorName", "SSTitle", "SSBody", "SSDate", "_id") {
                Object[] values(ShowSpecials v) {
                    return new Object[]{v.getSsId(), v.getBoothId(), v.getBoothLabel(), v.getExhibitorName(),
                            v.getSsTitle(), v.getSsBody(), v.getSsDate(), v.getRowId()};
                }

                ShowSpecials build(JsonObject o) {
                    return ShowSpecials.create(num(o, 0), (int) num(o, 1), get(o, 2, String.class),
                            get(o, 3, String.class), get(o, 4, String.class), get(o, 5, String.class),
                            get(o, 6, String.class), get(o, 7, Long.class));
                }
            };
        }
        if (Event.class.isAssignableFrom(raw)) {
            // Fifteen keys; EventID and ExternalEventID read as 0 when absent, every text and _id
            // as null.
            return (TypeAdapter<T>) new ValueAdapter<Event>(gson, "EventID", "ExternalEventID", "Name", "Alias",
                    "Description", "Industry", "StartDate", "EndDate", "Address1", "Address2", "City", "State",
                    "Country", "Location", "_id") {
                Object[] values(Event v) {
                    return new Object[]{v.getEventId(), v.getExternalEventId(), v.getName(), v.getAlias(),
                            v.getDescription(), v.getIndustry(), v.getStartDate(), v.getEndDate(), v.getAddress1(),
                            v.getAddress2(), v.getCity(), v.getState(), v.getCountry(), v.getLocation(),
                            v.getRowId()};
                }

                Event build(JsonObject o) {
                    return Event.create(num(o, 0), num(o, 1), get(o, 2, String.class), get(o, 3, String.class),
                            get(o, 4, String.class), get(o, 5, String.class), get(o, 6, String.class),
                            get(o, 7, String.class), get(o, 8, String.class), get(o, 9, String.class),
                            get(o, 10, String.class), get(o, 11, String.class), get(o, 12, String.class),
                            get(o, 13, String.class), get(o, 14, Long.class));
                }
            };
        }
        // No _id key here; ProdCatID and SubProdCatID stay boxed so they can be null, while
        // ExhibitorCount falls back to 0.
        if (ExhibitorCategory.ExhibitorCategoryWithCount.class.isAssignableFrom(raw)) {
            return (TypeAdapter<T>) new ValueAdapter<ExhibitorCategory.ExhibitorCategoryWithCount>(gson,
                    "BoothID", "ExhibitorName", "BoothLabel", "ProdCatID", "ProdCatName", "SubProdCatID",
                    "SubProdCatName", "ExhibitorCount") {
                Object[] values(ExhibitorCategory.ExhibitorCategoryWithCount v) {
                    return new Object[]{v.getBoothId(), v.getExhibitorName(), v.getBoothLabel(), v.getProdCatId(),
                            v.getProdCatName(), v.getSubProdCatId(), v.getSubProdCatName(), v.getExhibitorCount()};
                }

                ExhibitorCategory.ExhibitorCategoryWithCount build(JsonObject o) {
                    return ExhibitorCategory.ExhibitorCategoryWithCount.create(num(o, 0), get(o, 1, String.class),
                            get(o, 2, String.class), get(o, 3, Integer.class), get(o, 4, String.class),
                            get(o, 5, Integer.class), get(o, 6, String.class), num(o, 7));
                }
            };
        }
        if (Track.TrackEntry.class.isAssignableFrom(raw)) {
            return (TypeAdapter<T>) new ValueAdapter<Track.TrackEntry>(gson,
                    "TrackID", "SessionID", "Title", "TrackDescription", "SessionCount", "_id") {
                Object[] values(Track.TrackEntry v) {
                    return new Object[]{v.getTrackId(), v.getSessionId(), v.getTitle(), v.getTrackDescription(),
                            v.getSessionCount(), v.getRowId()};
                }

                Track.TrackEntry build(JsonObject o) {
                    // Unlike the other types, an absent _id reads as 0 here because it goes
                    // through num.
                    return Track.TrackEntry.create((int) num(o, 0), num(o, 1), get(o, 2, String.class),
                            get(o, 3, String.class), num(o, 4), num(o, 5));
                }
            };
        }
        // Null tells Gson this factory does not handle the type.
        return null;
    }

    /**
     * Each anonymous subclass fixes one type's keys, and values(), get and num all reach them by
     * index.
     */
    private abstract static class ValueAdapter<V> extends TypeAdapter<V> {
        private final Gson gson;
        private final String[] keys;

        ValueAdapter(Gson gson, String... keys) {
            this.gson = gson;
            this.keys = keys;
        }

        abstract Object[] values(V value);

        abstract V build(JsonObject o);

        <E> E get(JsonObject o, int i, Class<E> type) {
            // An absent key gives a null element, which Gson turns into a null result rather than
            // an error.
            return gson.fromJson(o.get(keys[i]), type);
        }

        long num(JsonObject o, int i) {
            // Unboxes with 0 for an absent or null number. The (int) casts applied to this result
            // keep only the low 32 bits, so 4294967297 becomes 1.
            Long value = get(o, i, Long.class);
            return value == null ? 0 : value;
        }

        @Override
        public void write(JsonWriter out, V value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // Each getter's result becomes a JSON tree under its key before the object is written
            // in one piece.
            JsonObject o = new JsonObject();
            Object[] values = values(value);
            for (int i = 0; i < keys.length; i++) {
                o.add(keys[i], gson.toJsonTree(values[i]));
            }
            gson.toJson(o, out);
        }

        @Override
        public V read(JsonReader in) throws IOException {
            // A JSON null reads as a null value without reaching build.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // The whole object is parsed first, so key order does not matter and unknown keys are
            // ignored.
            return build(gson.fromJson(in, JsonObject.class));
        }
    }
}
