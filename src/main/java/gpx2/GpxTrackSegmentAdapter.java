/*
 * Converts a track segment to and from a trkseg element that holds trkpt children. A single
 * binder, registered in the constructor under trkpt, appends one point to the points list for each
 * child as it arrives. fromXml() drives that binder and treats attributes, other children and text
 * as unread, throwing or skipping them according to config.exceptionOnUnreadXml(). toXml() writes
 * the points back in list order under trkpt tags.
 */
package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes Track.TrackSegment as a list of trkpt children. Each one is handled by the
 * adapter that config.getTypeAdapter(Waypoint.class) returns.
 */
public class GpxTrackSegmentAdapter implements TypeAdapter<Track.TrackSegment> {

  public Map<String, ChildElementBinder<Track.TrackSegment>> elementReaders;

  public GpxTrackSegmentAdapter() {
    this.elementReaders = new HashMap<>();
    this.elementReaders.put("trkpt",new ChildElementBinder<Track.TrackSegment>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, Track.TrackSegment object) throws IOException {

        // The list is only created here, on the first trkpt, so a segment with no trkpt children
        // never gets a list from this code.
        if (object.points == null) {
          object.points = new ArrayList<>();
        }

        // Appends in document order, so three trkpt children give a list of three points in the
        // order read. The Waypoint adapter is handed the reader inside the trkpt the caller
        // opened, and the caller's endElement() closes that trkpt afterwards.
        object.points.add(config.getTypeAdapter(Waypoint.class).fromXml(reader, config));
      }
    }
    );
  }

  @Override
  public Track.TrackSegment fromXml(XmlReader reader, TikXmlConfig config) throws IOException {


    Track.TrackSegment object = new Track.TrackSegment();

    while (reader.hasAttribute()) {

      String attributeName = reader.nextAttributeName();

      if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {

        throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }
      reader.skipAttributeValue();
    }

    // Runs until no child or text remains. When exceptionOnUnreadXml() is false, unknown children
    // between trkpt elements are skipped without changing the order of the collected points.
    while (true) {

      if (reader.hasElement()) {


        reader.beginElement();
        String elementName = reader.nextElementName();

        ChildElementBinder<Track.TrackSegment> elementReader = this.elementReaders.get(elementName);
        if (elementReader != null) {

          elementReader.fromXml(reader, config, object);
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
  public void toXml(XmlWriter writer, TikXmlConfig config, Track.TrackSegment value, String elementName) throws IOException {

    if (value != null) {
      if (elementName == null) {
        writer.beginElement("trkseg");
      } else {
        writer.beginElement(elementName);
      }


      // A null or empty list writes an empty trkseg element.
      if (value.points != null) {

        int size = value.points.size();
        // Indexes up to a size read once, so the list must not change length while it is being
        // written. Each point is written under the tag trkpt whatever name the wrapper used.
        for (int i=0; i<size; i++) {
          Waypoint current = value.points.get(i);
          config.getTypeAdapter(Waypoint.class).toXml(writer, config, current, "trkpt");
        }
      }
      writer.endElement();
    }
  }
}
