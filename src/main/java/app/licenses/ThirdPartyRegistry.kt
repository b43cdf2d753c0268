/*
 * Builds the fixed catalogue of third-party components shown as license credits, one
 * ThirdPartyTool per component. Each entry sets its name and license, plus whichever of company,
 * author, repository and website are known. The license is either a variant carrying a year and
 * holder or a singleton object for a license text that takes no parameters. The list order is the
 * order written here, and nothing sorts or deduplicates it.
 */
package app.licenses

/**
 * Returns a read-only List built fresh on each call, so callers may not mutate it, and every call
 * yields new but equal data-class instances. Named arguments let each entry skip fields. A skipped
 * field takes the default from ThirdPartyTool: null for the four string fields, Apache2() for the
 * license. For example, an entry given only a name and license ends up with company, author,
 * github and website all null. Apache2() with no arguments leaves year and holder null, while MIT
 * takes its year as a String and Isc takes an Int.
 */
fun getTools() = listOf(
    ThirdPartyTool(
        "Lottie",
        company = "Airbnb",
        github = "https://github.com/airbnb/lottie-android",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2018", "Airbnb, Inc."),
        website = "http://airbnb.io/lottie/#/"
    ),
    ThirdPartyTool(
        "Okio",
        company = "Square",
        github = "https://github.com/square/okio/",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2013", "Square, Inc.")
    ),
    ThirdPartyTool(
        "OkHttp",
        company = "Square",
        github = "https://github.com/square/okhttp/",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2()
    ),
    ThirdPartyTool(
        "Retrofit",
        company = "Square",
        github = "https://github.com/square/retrofit/",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2013", "Square, Inc.")
    ),
    ThirdPartyTool(
        "jpeglib",
        company = "The Independent JPEG Group",
        softwareLicense = ThirdPartyTool.SoftwareLicense.IjgLicense,
        website = "https://www.ijg.org/"
    ),
    ThirdPartyTool(
        "libjpeg-turbo",
        author = "Dana Reed",
        github = "https://github.com/libjpeg-turbo/libjpeg-turbo",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Bsd3ClauseLicense,
        website = "https://libjpeg-turbo.org/"
    ),
    ThirdPartyTool(
        "Loki Library",
        softwareLicense = ThirdPartyTool.SoftwareLicense.LokiLicense,
        website = "http://loki-lib.sourceforge.net/"
    ),
    ThirdPartyTool(
        "Protocol Buffers",
        company = "Google",
        github = "https://github.com/protocolbuffers/protobuf",
        softwareLicense = ThirdPartyTool.SoftwareLicense.ProtobufLicense,
        website = "https://developers.google.com/protocol-buffers/"
    ),
    ThirdPartyTool(
        "RapidJSON",
        company = "THL A29 Limited, a Tencent company",
        author = "Alex Morgan",
        github = "https://github.com/Tencent/rapidjson",
        softwareLicense = ThirdPartyTool.SoftwareLicense.RapidJsonLicense
    ),
    ThirdPartyTool(
        "utf8rewind",
        author = "Sam Carter",
        softwareLicense = ThirdPartyTool.SoftwareLicense.MIT(
            "2014-2015",
            "Sam Carter"
        ),
        website = "https://bitbucket.org/samcarter/utf8rewind"
    ),
    ThirdPartyTool(
        "Harfbuzz",
        github = "https://github.com/harfbuzz/harfbuzz",
        softwareLicense = ThirdPartyTool.SoftwareLicense.HarfbuzzLicense,
        website = "https://www.freedesktop.org/wiki/Software/HarfBuzz/"
    ),
    ThirdPartyTool(
        "ICU - International Components for Unicode",
        softwareLicense = ThirdPartyTool.SoftwareLicense.IcuLicense,
        website = "http://site.icu-project.org/home"
    ),
    ThirdPartyTool(
        "UCDN - Unicode Database and Normalization",
        author = "Robin Hale",
        github = "https://github.com/robinhale/ucdn",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Isc(
            2012,
            "Robin Hale <robin@mail.example>"
        )
    ),
    ThirdPartyTool(
        "Joda Time",
        github = "https://github.com/JodaOrg/joda-time",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2(),
        website = "http://www.joda.org/joda-time/"
    ),
    ThirdPartyTool(
        "Dagger",
        company = "Google",
        github = "https://github.com/google/dagger",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2(),
        website = "https://google.github.io/dagger/"
    ),
    ThirdPartyTool(
        "MP Android Chart",
        author = "Chris Lane",
        github = "https://github.com/chrislane/MPAndroidChart",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2()
    ),
    ThirdPartyTool(
        "EZ Permissions",
        company = "Google",
        github = "https://github.com/googlesamples/easypermissions",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2()
    ),
    ThirdPartyTool(
        "ReactiveSensors",
        author = "Jordan Blake",
        github = "https://github.com/jordanblake/ReactiveSensors",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2015", "Jordan Blake")
    ),
    ThirdPartyTool(
        "ReactiveNetwork",
        author = "Jordan Blake",
        github = "https://github.com/jordanblake/ReactiveNetwork",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2016", "Jordan Blake")
    ),
    ThirdPartyTool(
        "RxJava",
        github = "https://github.com/ReactiveX/RxJava",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2016", "RxJava Contributors")
    ),
    ThirdPartyTool(
        "RxAndroid",
        github = "https://github.com/ReactiveX/RxAndroid",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2015", "The RxAndroid authors")
    ),
    ThirdPartyTool(
        "RxRelay",
        author = "Taylor Grant",
        github = "https://github.com/taylorgrant/RxRelay",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2()
    ),
    ThirdPartyTool(
        "RxBindings",
        author = "Taylor Grant",
        github = "https://github.com/taylorgrant/RxBinding",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2015", "Taylor Grant")
    ),
    ThirdPartyTool(
        "Rx Preferences",
        author = "Casey North",
        github = "https://github.com/caseynorth/rx-preferences",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2014", "Casey North"),
        website = "http://caseynorth.example/2015/10/05/rx-preferences/"
    ),
    ThirdPartyTool(
        "Picasso",
        company = "Square",
        github = "http://square.github.io/picasso/",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2013", "Square, Inc."),
        website = "http://square.github.io/picasso/"
    ),
    ThirdPartyTool(
        "Timber",
        author = "Taylor Grant",
        github = "https://github.com/taylorgrant/timber",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2013", "Taylor Grant")
    ),
    ThirdPartyTool(
        "Gson",
        company = "Google",
        github = "https://github.com/google/gson",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2008", "Google Inc.")
    ),
    ThirdPartyTool(
        "Moshi",
        company = "Square",
        github = "https://github.com/square/moshi",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2015", "Square, Inc.")
    ),
    ThirdPartyTool(
        "Butter Knife",
        author = "Taylor Grant",
        github = "https://github.com/taylorgrant/butterknife",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2(),
        website = "http://taylorgrant.example/butterknife/"
    ),
    ThirdPartyTool(
        "Fetch",
        author = "Riley Stone",
        github = "https://github.com/rileystone/Fetch",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2("2017", "Riley Stone")
    ),
    ThirdPartyTool(
        "Flexbox for Android",
        company = "Google",
        github = "https://github.com/google/flexbox-layout",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2()
    ),
    ThirdPartyTool(
        "Azure Keyvault Java",
        company = "Microsoft",
        github = "https://github.com/Azure/azure-keyvault-java",
        softwareLicense = ThirdPartyTool.SoftwareLicense.MIT(
            "",
            "Microsoft Corporation"
        )
    ),
    ThirdPartyTool(
        "Earcut",
        company = "Mapbox",
        github = "https://github.com/mapbox/earcut.hpp",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Isc(
            2015,
            "Mapbox"
        )
    ),
    ThirdPartyTool(
        "simplify-java",
        author = "Morgan Ellis",
        github = "https://github.com/morganellis/simplify-java",
        softwareLicense = ThirdPartyTool.SoftwareLicense.MIT(
            "2013",
            "Morgan Ellis"
        )
    ),
    ThirdPartyTool(
        "TikXML",
        company = "Tickaroo",
        github = "https://github.com/Tickaroo/tikxml",
        softwareLicense = ThirdPartyTool.SoftwareLicense.Apache2(
            "2015",
            "Tickaroo"
        )
    )
)
