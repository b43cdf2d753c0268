/*
 * Binds a Route to XML. A route has seven text children (name, cmt, desc, src, link, number,
 * type), an extensions wrapper holding one gpxx:RouteExtension, and a repeated rtept list of
 * Waypoint objects. fromXml skips or rejects every attribute on the route element, then sends each
 * child through elementReaders. The extensions entry is a nested binder with its own table for the
 * wrapper's children. toXml writes the non-null text children in that fixed order, then the
 * extensions wrapper, then each point through the Waypoint adapter under the tag rtept.
 */
package gpx2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RouteTypeAdapter implements TypeAdapter<Route> {

  /**
   * Keyed by child tag. The extensions key maps to a binder that looks one level deeper, so
   * gpxx:RouteExtension is recognised only inside extensions, never directly under the route.
   */
  public Map<String, ChildElementBinder<Route>> elementReaders;

  public RouteTypeAdapter() {

    elementReaders = new HashMap<>();

    elementReaders.put("name", new ChildElementBinder<Route>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        // Every simple child (name, cmt, desc, src, link, number, type) repeats this attribute
        // check. Their attributes are never stored, and when context.exceptionOnUnreadXml() is true, one without the
        // xmlns prefix throws.
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        // The field holds one string, so a second name child replaces the first. The same holds
        // for each text child below.
        instance.name = reader.nextTextContent();
      }
    });

    elementReaders.put("cmt", new ChildElementBinder<Route>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        instance.cmt = reader.nextTextContent();
      }
    });

    elementReaders.put("desc", new ChildElementBinder<Route>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        instance.desc = reader.nextTextContent();
      }
    });

    elementReaders.put("src", new ChildElementBinder<Route>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        instance.src = reader.nextTextContent();
      }
    });

    elementReaders.put("link", new ChildElementBinder<Route>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        // Here link is plain text stored as a string, unlike the person's gpxLink, which has its
        // own adapter.
        instance.link = reader.nextTextContent();
      }
    });

    elementReaders.put("number", new ChildElementBinder<Route>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        // The reader parses the text as an int. For example, <number>7</number> sets number to 7.
        instance.number = (reader.nextTextContentAsInt());
      }
    });

    elementReaders.put("type", new ChildElementBinder<Route>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        instance.type = reader.nextTextContent();
      }
    });

    // The extensions element only wraps the route extension element
    elementReaders.put("extensions", new NestedChildElementBinder<Route>(false) {
      {

        // This instance initializer fills the nested table when the anonymous binder is created.
        // gpxx:RouteExtension is its only entry, so it is the only child of extensions that ends
        // up in a field.
        childElementBinders = new HashMap<>();

        childElementBinders.put("gpxx:RouteExtension", new ChildElementBinder<Route>() {
          @Override
          public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

            // The prefixed name must match exactly, so the same element under a different prefix
            // is not found. A second RouteExtension replaces the first.
            instance.extensions = context.getTypeAdapter(Route.RouteExtension.class).fromXml(reader, context);

          }
        });

      }
    });

    elementReaders.put("rtept", new ChildElementBinder<Route>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        // The list is created on the first rtept, so a route with no points keeps points null.
        // Points are appended in document order.
        if (instance.points == null) {
          instance.points = new ArrayList<>();
        }

        instance.points.add(context.getTypeAdapter(Waypoint.class).fromXml(reader, context));
      }
    });

  }

  @Override
  public Route fromXml(XmlReader reader, TikXmlConfig context) throws IOException {

    // Each call builds a new Route, so fields with no matching child keep the Route constructor's
    // values.
    Route value = new Route();

    // Route maps no attributes, so any attribute either goes to the skip or, when context.exceptionOnUnreadXml() is
    // true and the name lacks the xmlns prefix, throws.
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();

      if (context.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        // Example: a route carrying id="r1" throws here in strict mode. Otherwise the value is
        // skipped and the attribute is lost.
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    // The loop ends at the route element's close. The endElement for that close is left to the
    // caller, as this method does for each child it hands off.
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();

        ChildElementBinder<Route> elementReader = elementReaders.get(name);
        if (elementReader != null) {
          // The binder reads the child's attributes and text, or hands the reader to a nested
          // adapter. Either way it stops at the child's close, so the endElement call below
          // consumes that close.
          elementReader.fromXml(reader, context, value);
          reader.endElement();
          continue;
        }

        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // Example: with a non-strict config, an unknown <foo> child is dropped here together
          // with its whole content.
          reader.skipRemainingElement();
        }
      } else if (reader.hasTextContent()) {

        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to"
              + " map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }

      } else {
        break;
      }

    }

    return value;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig context, Route value, String elementName) throws IOException {
    // A null route writes nothing, so the loop in a parent adapter can pass each item without
    // checking it.
    if (value == null) {
      return;
    }

    // Write the element start, using the default tag name if none is given
    if (elementName == null) {
      // The default tag gpxRte applies only when the caller passes null. The GPX adapter passes
      // rte.
      writer.beginElement("gpxRte");
    } else {
      writer.beginElement(elementName);
    }

    if (value.name != null) {
      writer.beginElement("name");
      if (value.name != null) {
        writer.textContent(value.name);
      }
      writer.endElement();
    }
    if (value.cmt != null) {
      writer.beginElement("cmt");
      if (value.cmt != null) {
        writer.textContent(value.cmt);
      }
      writer.endElement();
    }
    if (value.desc != null) {
      writer.beginElement("desc");
      if (value.desc != null) {
        writer.textContent(value.desc);
      }
      writer.endElement();
    }
    if (value.src != null) {
      writer.beginElement("src");
      if (value.src != null) {
        writer.textContent(value.src);
      }
      writer.endElement();
    }
    if (value.link != null) {
      writer.beginElement("link");
      if (value.link != null) {
        writer.textContent(value.link);
      }
      writer.endElement();
    }
    // The number is written through the writer's textContent for its type. That text is what
    // nextTextContentAsInt parses back.
    if (value.number != null) {
      writer.beginElement("number");
      if (value.number != null) {
        writer.textContent(value.number);
      }
      writer.endElement();
    }
    if (value.type != null) {
      writer.beginElement("type");
      if (value.type != null) {
        writer.textContent(value.type);
      }
      writer.endElement();
    }

    // The extensions element is opened and closed even when value.extensions is null, so every
    // written route contains one; reading back an empty one leaves extensions null.
    writer.beginElement("extensions");

    if (value.extensions != null) {
      // Written under the prefixed tag gpxx:RouteExtension, the same key the nested reader looks
      // up, so a route written here can be read back into extensions.
      context.getTypeAdapter(Route.RouteExtension.class).toXml(writer, context, value.extensions, "gpxx:RouteExtension");
    }

    writer.endElement();

    // Points come last, after extensions, regardless of input order. Each item is written by index
    // under the tag rtept, the key the reader maps to points.
    if (value.points != null) {
      int pointsSize = value.points.size();

      Waypoint pointsItem;
      for (int i = 0; i < pointsSize; i++) {
        pointsItem = value.points.get(i);

        context.getTypeAdapter(Waypoint.class).toXml(writer, context, pointsItem, "rtept");
      }
    }

    // Closes the route element after its last rtept.
    writer.endElement();
  }
}
