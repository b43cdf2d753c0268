package gpx2;

import com.tickaroo.tikxml.XmlReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xmlcore.XmlContext;
import com.tickaroo.tikxml.XmlWriter;
import xmlbinding.ElementReader;
import xmlbinding.TagMapReader;
import xmlbinding.XmlAdapter;

/**
 * Reads and writes a Track element. Child tags are looked up in elementReaders by their exact
 * name, including any prefix.
 */
public class TrackBinder implements XmlAdapter<Track> {
  /**
   * Filled once in the constructor; a second put for the same tag would replace the earlier
   * reader.
   */
  public Map<String, ElementReader<Track>> elementReaders = new HashMap<>();

  public TrackBinder() {
    {
      elementReaders.put("name", new ElementReader<Track>() {
        @Override public void read(XmlReader reader, XmlContext context,
            Track track) throws IOException {

          // Strict mode rejects any attribute on this element except namespace declarations, so
          // xmlns:gpxx is skipped even when strict. Outside strict mode every attribute is
          // skipped.
          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.isStrict() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          // A repeated name element overwrites the earlier value; only the last one is kept.
          track.name = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("cmt", new ElementReader<Track>() {
        @Override public void read(XmlReader reader, XmlContext context,
            Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.isStrict() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.comment = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("desc", new ElementReader<Track>() {
        @Override public void read(XmlReader reader, XmlContext context,
            Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.isStrict() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.description = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("src", new ElementReader<Track>() {
        @Override public void read(XmlReader reader, XmlContext context,
            Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.isStrict() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.source = reader.nextTextContent();
        }
      });
    }
    {
      elementReaders.put("link", new ElementReader<Track>() {
        @Override public void read(XmlReader reader, XmlContext context,
            Track track) throws IOException {

          // The list is created on the first link. A track with no link element keeps links null,
          // and two link elements give a list of two.
          if (track.links == null) {
            track.links = new ArrayList<>();
          }

          // There is no attribute loop here because the GpxLink adapter reads the link element's
          // own attributes.
          track.links.add(context.<GpxLink>adapterFor(GpxLink.class).read(reader, context,
              false));
        }
      });
    }
    {
      elementReaders.put("number", new ElementReader<Track>() {
        @Override public void read(XmlReader reader, XmlContext context,
            Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.isStrict() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.number = reader.nextTextContentAsInt();
        }
      });
    }
    {
      elementReaders.put("type", new ElementReader<Track>() {
        @Override public void read(XmlReader reader, XmlContext context,
            Track track) throws IOException {

          while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.isStrict() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path "
                  + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }

          track.type = reader.nextTextContent();
        }
      });
    }
    {
      // Inside extensions only gpxx:TrackExtension is mapped. A second one replaces
      // track.extensions rather than adding to it.
      elementReaders.put("extensions", new TagMapReader<Track>(false) {
        {
          (childReaders = new HashMap<>()).put("gpxx:TrackExtension", new ElementReader<Track>() {
            @Override public void read(XmlReader reader, XmlContext context,
                Track track) throws IOException {

              track.extensions = context.<Track.TrackExtension>adapterFor(Track.TrackExtension.class).read(reader, context, false);
            }
          });
        }
      });
    }
    {
      elementReaders.put("trkseg", new ElementReader<Track>() {
        @Override public void read(XmlReader reader, XmlContext context,
            Track track) throws IOException {

          // Segments are created lazily like links, so segments stays null when there is no
          // trkseg.
          if (track.segments == null) {
            track.segments = new ArrayList<>();
          }

          track.segments.add(context.<Track.TrackSegment>adapterFor(Track.TrackSegment.class).read(reader, context,
              false));
        }
      });
    }
  }

  @Override public Track read(XmlReader reader, XmlContext context,
      boolean beforeCurrentElement) throws IOException {

    Track track = new Track();

    while (reader.hasAttribute()) {
      String attributeName = reader.nextAttributeName();

      if (context.isStrict() && !attributeName.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attributeName
            + "' at path " + reader.getPath() + " to java class."
            + " Have you annotated such a field in your java class to map this xml attribute?"
            + " Otherwise you can turn this error message off"
            + " with TikXml.Builder().exceptionOnUnreadXml(false).build()."
        );
      } else {
        reader.skipAttributeValue();
      }
    }

    // Children may come in any order. The loop stops when neither a child element nor text
    // remains, and the caller closes the element.
    while (true) {
      if (reader.hasElement()) {

        reader.beginElement();

        String elementName = reader.nextElementName();
        ElementReader<Track> elementReader = elementReaders.get(elementName);
        if (elementReader != null) {

          // The element reader consumes the child's content and endElement closes it. In the skip
          // branch, skipRemainingElement stands in for both.
          elementReader.read(reader, context, track);
          reader.endElement();
        } else if (context.isStrict()) {
          throw new IOException(
              "Could not map the xml element with the tag name <" + elementName
                  + "> at path '" + reader.getPath() + "' to java class."
                  + " Have you annotated such a field in your java class to map this xml attribute?"
                  + " Otherwise you can turn this error message off"
                  + " with TikXml.Builder().exceptionOnUnreadXml(false).build()."
          );
        } else {
          reader.skipRemainingElement();
        }
      } else if (reader.hasTextContent()) {
        // Text directly inside the track element has no field. Strict mode rejects it; otherwise
        // it is dropped.
        if (context.isStrict()) {
          throw new IOException("Could not map the xml element's text content at path '"
              + reader.getPath() + " to java class."
              + " Have you annotated such a field in your java class to map the xml element's text content?"
              + " Otherwise you can turn this error message off"
              + " with TikXml.Builder().exceptionOnUnreadXml(false).build()."
          );
        } else {
          reader.skipTextContent();
        }
      } else {
        break;
      }
    }

    return track;
  }

  @Override public void write(XmlWriter writer, XmlContext context,
      Track track, String overridingXmlElementTagName) throws IOException {
    Track object = track;
    // A null track writes nothing at all, not even an empty tag.
    if (object == null) return;

    if (overridingXmlElementTagName == null) {
      // Without an override the element is named gpxTrk.
      writer.name("gpxTrk");
    } else {
      writer.name(overridingXmlElementTagName);
    }

    {
      // Each optional child is written only when its field is set, so a null field leaves no empty
      // tag. Children go out in a fixed order (name, cmt, desc, src, link, number, type,
      // extensions, trkseg), whatever order they were read in.
      if (object.name != null) {
        writer.name("name");

        Track tempObject = object;
        String tempValue = tempObject.name;

        if (tempValue != null) {
          writer.value(tempValue);
        }

        writer.endTag();
      }
    }
    {
      if (object.comment != null) {
        writer.name("cmt");

        Track tempObject = object;
        String tempValue = tempObject.comment;

        if (tempValue != null) {
          writer.value(tempValue);
        }

        writer.endTag();
      }
    }
    {
      if (object.description != null) {
        writer.name("desc");

        Track tempObject = object;
        String tempValue = tempObject.description;

        if (tempValue != null) {
          writer.value(tempValue);
        }

        writer.endTag();
      }
    }
    {
      if (object.source != null) {
        writer.name("src");

        Track tempObject = object;
        String tempValue = tempObject.source;

        if (tempValue != null) {
          writer.value(tempValue);
        }

        writer.endTag();
      }
    }
    {

      List<GpxLink> interableObject = object.links;
      if (interableObject != null) {
        // The size is taken once, so the list must not change in length while it is being written.
        for (int i = 0, size = interableObject.size(); i < size; i++) {
          GpxLink tempObject = interableObject.get(i);
          context.adapterFor(GpxLink.class).write(writer, context, tempObject,
              "link");
        }
      }
    }
    {
      if (object.number != null) {
        writer.name("number");

        Track tempObject = object;
        Integer tempValue = tempObject.number;

        if (tempValue != null) {
          writer.value(tempValue);
        }

        writer.endTag();
      }
    }
    {
      if (object.type != null) {
        writer.name("type");

        Track tempObject = object;
        String tempValue = tempObject.type;

        if (tempValue != null) {
          writer.value(tempValue);
        }

        writer.endTag();
      }
    }
    {
      // Unlike the other children, extensions is written for every track and is left empty when
      // object.extensions is null.
      writer.name("extensions");

      if(object.extensions != null) {
        context.adapterFor(Track.TrackExtension.class).write(writer, context, object.extensions, "gpxx:TrackExtension");
      }

      writer.endTag();
    }

    {

      List<Track.TrackSegment> interableObject = object.segments;
      if (interableObject != null) {
        for (int i = 0, size = interableObject.size(); i < size; i++) {
          Track.TrackSegment tempObject = interableObject.get(i);
          context.adapterFor(Track.TrackSegment.class).write(writer, context, tempObject,
              "trkseg");
        }
      }
    }

    writer.endTag();
  }
}
