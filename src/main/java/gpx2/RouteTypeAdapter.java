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

/**
 * Reads and writes Route. The tag name gpxRte is used when the caller passes no element name.
 */
public class RouteTypeAdapter implements TypeAdapter<Route> {

  public Map<String, ChildElementBinder<Route>> elementReaders;

  public RouteTypeAdapter() {

    elementReaders = new HashMap<>();

    elementReaders.put("name", new ChildElementBinder<Route>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        // Every simple child (name, cmt, desc, src, link, number, type) repeats this attribute
        // check. Their attributes are never stored, and when context.a() is true, one without the
        // xmlns prefix throws.
        while (reader.i()) {
          String name = reader.A();
          if (context.a() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.p0();
          }
        }

        instance.name = reader.S();
      }
    });

    elementReaders.put("cmt", new ChildElementBinder<Route>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.i()) {
          String name = reader.A();
          if (context.a() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.p0();
          }
        }

        instance.comment = reader.S();
      }
    });

    elementReaders.put("desc", new ChildElementBinder<Route>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.i()) {
          String name = reader.A();
          if (context.a() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.p0();
          }
        }

        instance.description = reader.S();
      }
    });

    elementReaders.put("src", new ChildElementBinder<Route>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.i()) {
          String name = reader.A();
          if (context.a() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.p0();
          }
        }

        instance.source = reader.S();
      }
    });

    elementReaders.put("link", new ChildElementBinder<Route>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.i()) {
          String name = reader.A();
          if (context.a() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.p0();
          }
        }

        // link is read as plain text into a string, not as a nested element.
        instance.link = reader.S();
      }
    });

    elementReaders.put("number", new ChildElementBinder<Route>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.i()) {
          String name = reader.A();
          if (context.a() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.p0();
          }
        }

        instance.number = (reader.Y());
      }
    });

    elementReaders.put("type", new ChildElementBinder<Route>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        while (reader.i()) {
          String name = reader.A();
          if (context.a() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.p0();
          }
        }

        instance.type = reader.S();
      }
    });

    // The extensions element only wraps the route extension element
    elementReaders.put("extensions", new NestedChildElementBinder<Route>(false) {
      {

        // Inside extensions, only gpxx:RouteExtension is mapped. The key includes the prefix, and
        // a second such element replaces the first.
        b = new HashMap<>();

        b.put("gpxx:RouteExtension", new ChildElementBinder<Route>() {
          @Override
          public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

            instance.extensions = context.b(Route.RouteExtension.class).b(reader, context, false);

          }
        });

      }
    });

    elementReaders.put("rtept", new ChildElementBinder<Route>() {
      @Override
      public void a(XmlReader reader, TikXmlConfig context, Route instance) throws IOException {

        // points is created on the first rtept only, so a route with no points keeps it null.
        if (instance.points == null) {
          instance.points = new ArrayList<>();
        }

        instance.points.add(context.b(Waypoint.class).b(reader, context, false));
      }
    });

  }

  @Override
  public Route b(XmlReader reader, TikXmlConfig context, boolean inline) throws IOException {

    Route value = new Route();

    // Route maps no attributes, so any attribute either goes to the skip or, when context.a() is
    // true and the name lacks the xmlns prefix, throws.
    while (reader.i()) {
      String name = reader.A();

      if (context.a() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.p0();
      }
    }

    while (true) {
      if (reader.o()) {
        reader.b();
        String name = reader.E();

        ChildElementBinder<Route> elementReader = elementReaders.get(name);
        if (elementReader != null) {
          elementReader.a(reader, context, value);
          reader.e();
          continue;
        }

        if (context.a()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.s0();
        }
      } else if (reader.p()) {

        if (context.a()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to"
              + " map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.t0();
        }

      } else {
        break;
      }

    }

    return value;
  }

  @Override
  public void a(XmlWriter writer, TikXmlConfig context, Route value, String elementName) throws IOException {
    if (value == null) {
      return;
    }

    // Write the element start, using the default tag name if none is given
    if (elementName == null) {
      writer.d("gpxRte");
    } else {
      writer.d(elementName);
    }

    // Children are written in a fixed order whatever the input order was: name, cmt, desc, src,
    // link, number, type, extensions, then rtept. Each simple child is written only when its field
    // is non-null.
    if (value.name != null) {
      writer.d("name");
      if (value.name != null) {
        writer.C(value.name);
      }
      writer.e();
    }
    if (value.comment != null) {
      writer.d("cmt");
      if (value.comment != null) {
        writer.C(value.comment);
      }
      writer.e();
    }
    if (value.description != null) {
      writer.d("desc");
      if (value.description != null) {
        writer.C(value.description);
      }
      writer.e();
    }
    if (value.source != null) {
      writer.d("src");
      if (value.source != null) {
        writer.C(value.source);
      }
      writer.e();
    }
    if (value.link != null) {
      writer.d("link");
      if (value.link != null) {
        writer.C(value.link);
      }
      writer.e();
    }
    if (value.number != null) {
      writer.d("number");
      if (value.number != null) {
        writer.A(value.number);
      }
      writer.e();
    }
    if (value.type != null) {
      writer.d("type");
      if (value.type != null) {
        writer.C(value.type);
      }
      writer.e();
    }

    // The extensions wrapper is written for every route, even when extensions is null. Only the
    // inner gpxx:RouteExtension element depends on the field.
    writer.d("extensions");

    if (value.extensions != null) {
      context.b(Route.RouteExtension.class).a(writer, context, value.extensions, "gpxx:RouteExtension");
    }

    writer.e();

    // Points follow extensions. A null or empty list writes no rtept, and the size is read once,
    // so the list must stay unchanged while writing.
    if (value.points != null) {
      int pointsSize = value.points.size();

      Waypoint pointsItem;
      for (int i = 0; i < pointsSize; i++) {
        pointsItem = value.points.get(i);

        context.b(Waypoint.class).a(writer, context, pointsItem, "rtept");
      }
    }

    writer.e();
  }
}
