/*
 * Reads and writes Track.TrackExtension as XML with TikXml's streaming reader and writer. The
 * constructor registers one child binder in elementReaders, for gpxx:DisplayColor. fromXml() first
 * handles the wrapper's attributes, then loops over children, sending known names to that binder
 * and throwing on or skipping everything else according to config.exceptionOnUnreadXml(). toXml()
 * opens the wrapper, declares the gpxx namespace and writes DisplayColor only when it is set.
 */
package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GpxTrackExtensionAdapter implements TypeAdapter<Track.TrackExtension> {

  /**
   * Keyed by the full prefixed tag name that nextElementName() returns. A DisplayColor child
   * without the gpxx: prefix does not match and is handled as an unknown element.
   */
  public Map<String, ChildElementBinder<Track.TrackExtension>> elementReaders;

  public GpxTrackExtensionAdapter() {
    this.elementReaders = new HashMap<>();
    this.elementReaders.put("gpxx:DisplayColor",new ChildElementBinder<Track.TrackExtension>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, Track.TrackExtension object) throws IOException {
        while (reader.hasAttribute()) {

          String attributeName = reader.nextAttributeName();
          // With config.exceptionOnUnreadXml() true, any non-xmlns attribute on DisplayColor throws. xmlns attributes
          // always pass.
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {

            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        // Stores the text as is, with no parsing as a color. The binder runs after the caller's
        // beginElement() and nextElementName(), and the caller's endElement() closes the child
        // afterwards.
        object.rawDisplayColor = reader.nextTextContent();
      }
    }
    );
  }

  @Override
  public Track.TrackExtension fromXml(XmlReader reader, TikXmlConfig config) throws IOException {


    Track.TrackExtension object = new Track.TrackExtension();

    while (reader.hasAttribute()) {

      String attributeName = reader.nextAttributeName();

      // The same rule applies to attributes on the wrapper. None are mapped, so with config.exceptionOnUnreadXml()
      // true only xmlns ones are accepted.
      if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {

        throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }
      reader.skipAttributeValue();
    }

    // Leaves only when the reader reports neither a child element nor text content. A repeated
    // DisplayColor overwrites the earlier value.
    while (true) {

      if (reader.hasElement()) {


        reader.beginElement();
        String elementName = reader.nextElementName();

        ChildElementBinder<Track.TrackExtension> elementReader = this.elementReaders.get(elementName);
        if (elementReader != null) {

          elementReader.fromXml(reader, config, object);
          // Needed only on the known-child path, because skipRemainingElement() on the unknown
          // path consumes the rest of that element itself.
          reader.endElement();
        } else {
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml" + ".Builder().exceptionOnUnreadXml(false).build().");
          } else {
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {

        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the "
              + "xml "
              + "element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.skipTextContent();
      } else {

        return object;
      }
    }
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, Track.TrackExtension value, String elementName) throws IOException {

    // A null value produces no writer calls, not even the wrapper element.
    if (value != null) {
      // Without an explicit name the wrapper tag is gpxxTrackExtension; otherwise the caller's
      // elementName is used as is.
      if (elementName == null) {
        writer.beginElement("gpxxTrackExtension");
      } else {
        writer.beginElement(elementName);
      }

      // Gets the gpxx prefix and URI after the wrapper's beginElement() and before the child's, matching
      // the gpxx: name used below.
      writer.namespace("gpxx","http://schemas.example/xmlschemas/GpxExtensions/v3");


      // Omitted when null, so an extension with no color is written as an empty wrapper that
      // carries only the namespace declaration.
      if (value.rawDisplayColor != null) {
        writer.beginElement("gpxx:DisplayColor");

        String current = value.rawDisplayColor;
        if (current != null) {
          writer.textContent(current);
        }

        writer.endElement();
      }
      // Closes the wrapper opened above, whether or not DisplayColor was written.
      writer.endElement();
    }
  }
}
