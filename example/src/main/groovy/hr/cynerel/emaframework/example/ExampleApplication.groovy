/*
 * Example host: a Spring Boot application that scans the library's package beside its own.
 */
package hr.cynerel.emaframework.example

import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication

@SpringBootApplication(scanBasePackages = ["hr.cynerel.emaframework.core", "hr.cynerel.emaframework.example"])
class ExampleApplication {

    static void main(String[] args) {
        SpringApplication.run(ExampleApplication, args)
    }
}
