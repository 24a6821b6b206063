/*
 * The host application of the tests: it scans the library the way an application does, and adds
 * a domain class, a controller and a CommonDataService bean.
 */
package hr.cynerel.emaframework.testapp

import hr.cynerel.emaframework.core.dataconversion.service.CommonDataService
import hr.cynerel.emaframework.core.model.ServiceResult
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.stereotype.Component
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RestController

import javax.validation.constraints.NotBlank

@SpringBootApplication(scanBasePackages = ['hr.cynerel.emaframework.core', 'hr.cynerel.emaframework.testapp'])
class TestApplication {
}

class Item {
    @NotBlank
    String name
}

@RestController
class TestController {

    @GetMapping('/fail')
    def fail() {
        throw new IllegalStateException('broken')
    }

    @GetMapping('/locale')
    String locale() {
        LocaleContextHolder.locale.toString()
    }
}

@Component
class TestCommonDataService implements CommonDataService {

    def getCommonData(ServiceResult serviceResult) {
        [user: 'ana']
    }

    def updateCommonData(ServiceResult serviceResult) {
        serviceResult.commonData + [updated: true]
    }
}
