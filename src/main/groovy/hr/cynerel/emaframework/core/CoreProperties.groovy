/*
 * Bound emaFramework.core.* settings (Spring Boot's relaxed binding also takes the camel-case keys).
 * The defaults let an application start with none of them set: every bean gets the "class" JSON
 * property, the locale is English, CORS maps /** with no allowed origin, and outgoing calls copy
 * no header or cookie.
 */
package hr.cynerel.emaframework.core

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "emaframework.core")
class CoreProperties {

    Jackson jackson = new Jackson()
    DefaultLocale defaultLocale = new DefaultLocale()
    Cors cors = new Cors()
    Httpclient httpclient = new Httpclient()

    static class Jackson {
        Serializer serializer = new Serializer()
    }

    static class Serializer {
        DomainClass domainClass = new DomainClass()
    }

    static class DomainClass {
        ClassNameSerializer classNameSerializer = new ClassNameSerializer()
    }

    static class ClassNameSerializer {
        /** Class-name prefix of the domain beans; the empty default matches every bean. */
        String basePackage = ""
    }

    static class DefaultLocale {
        String language = "en"
        String country = ""
    }

    static class Cors {
        String mapping = "/**"
        String[] allowedOriginList = []
        String[] allowedMethodList = ["GET", "HEAD", "POST"]
    }

    static class Httpclient {
        List<String> cookieNameList = []
        List<String> headerNameList = []
    }
}
