package app.book.data.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.common.LocaleUtil;

/** Helpers shared by the book DAOs. */
public final class DaoSupport {
    private DaoSupport() {
    }

    /**
     * The language prefixes of book ids other than "cn": lists filtered for "cn" leave out the
     * books whose id starts with one of them.
     */
    public static List<String> otherLanguages() {
        List<String> langs = new ArrayList<>();
        for (Locale locale : LocaleUtil.getSupportedLocales()) {
            String lang = "zh".equals(locale.getLanguage())
                    ? ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "tw" : "cn")
                    : locale.getLanguage();
            if (!"cn".equals(lang) && !langs.contains(lang)) {
                langs.add(lang);
            }
        }
        return langs;
    }

    /** Runs a row-mapping query callable on the calling thread. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> list(Callable<?> callable) {
        try {
            return (List<T>) callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
