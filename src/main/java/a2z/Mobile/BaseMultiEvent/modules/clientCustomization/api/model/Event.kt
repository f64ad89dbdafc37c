package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model

/**
 * Property names match the capitalised JSON keys. Start and end dates stay plain
 * strings, so any parsing or comparing happens where they are read.
 */
data class Event(val EventID: Int,
                 val ExternalEventID: Int,
                 val Name: String,
                 val Alias: String,
                 val Location: String,
                 val Description: String,
                 val Industry: String,
                 val City: String,
                 val State: String,
                 val Country: String,
                 val StartDate: String,
                 val EndDate: String,
                 val URL: String,
                 val IconURL: String,
                 val Keywords: String,
                 val Premium: Boolean,
                 val ShortName: String,
                 val SplashImageName: String)
