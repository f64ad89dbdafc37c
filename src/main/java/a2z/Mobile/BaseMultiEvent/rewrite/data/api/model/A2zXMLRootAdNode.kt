package a2z.Mobile.BaseMultiEvent.rewrite.data.api.model

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The event's ads as the server sends them (XML, read by Retrofit's SimpleXml converter):
 * `<A2zXMLRoot FlipInterval="ms"><Ad BannerID=".." BoothID=".." AdURL=".." DefaultUrl=".."/>...</A2zXMLRoot>`.
 */
@Root(name = "A2zXMLRoot", strict = false)
class A2zXMLRootAdNode {

    /** Milliseconds each banner stays; absent keeps the app's interval. */
    @field:Attribute(name = "FlipInterval", required = false)
    var flipInterval: Int? = null

    @field:ElementList(entry = "Ad", inline = true, required = false)
    var ads: MutableList<Ad>? = null

    /** A banner: DefaultUrl is its image; a booth id opens that exhibitor, else AdURL opens. */
    @Root(name = "Ad", strict = false)
    class Ad(@field:Attribute(name = "BannerID", required = false) var bannerID: String? = null,
             @field:Attribute(name = "BoothID", required = false) var boothID: String? = null,
             @field:Attribute(name = "AdURL", required = false) var adURL: String? = null,
             @field:Attribute(name = "DefaultUrl", required = false) var defaultUrl: String? = null)
}
