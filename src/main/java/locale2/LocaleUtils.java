package locale2;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A helper class for common methods related to Locales
 */
public class LocaleUtils
{
    /**
     * Get the standard 2 character language code from a given Context. If the language has a separate
     * iso 3166-1 alpha-2 code (currently Chinese), that code is appended after an underscore
     * e.g. "zh_TW" for Taiwanese Chinese
     * @param context the Context to receive the Locale from
     * @return the formatted locale code i.e. en, fr, zh_TW
     */
    public static String getLanguageCode(Context context)
    {
        Locale locale = getLocale(context);
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (lang.equals("nb"))
        {
            // Norwegian Bokmål
            lang = "no";
        }
        else if (lang.equals("zh"))
        {
            if (country.equals("TW"))
            {
                lang = "zh_TW";
            }
        }
        else if (lang.equals("iw"))
        {
            // Hebrew
            lang = "he";
        }
        return lang;
    }

    /**
     * Converts a Locale to a string formatted as language_country
     * @param locale the locale to convert
     * @return the formatted string
     */
    public static String toLocaleCode(Locale locale)
    {
        String code = locale.getLanguage() + "_" + locale.getCountry().toUpperCase();
        if (code.equals("zh_HK") || code.equals("zh_MO"))
        {
            if (locale.getScript().equals("Hans")) // Simplified
            {
                code = "zh_CN";
            }
            else
            {
                code = "zh_TW";
            }

        }
        else if (code.equals("zh_SG"))
        {
            code = "zh_CN";
        }

        if (TextUtils.isEmpty(code) || code.equals("_"))
        {
            code = "en_US";
        }

        return code;
    }

    public static Locale getLocale(Context context)
    {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getDefaultLocaleCode()
    {
        return toLocaleCode(Locale.getDefault());
    }
}
