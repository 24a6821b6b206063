/*
 * Calls the library's controller trait: POST /persons validates and answers the data with a success
 * notification; GET /fetch sends a GET to the url parameter with groovy-wslite and answers its body.
 */
package hr.cynerel.emaframework.example

import hr.cynerel.emaframework.core.controller.ControllerTrait
import hr.cynerel.emaframework.core.model.ServiceResult

import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

import wslite.http.HTTPClient
import wslite.http.HTTPMethod
import wslite.http.HTTPRequest

@RestController
class PersonController implements ControllerTrait {

    @PostMapping("/persons")
    def save(@RequestBody Person person) {
        validate(person) {
            addSuccessNotificationToResponseMap(parseServiceResult(new ServiceResult(success: true, result: it)))
        }
    }

    @GetMapping("/fetch")
    String fetch(@RequestParam String url) {
        new HTTPClient().execute(new HTTPRequest(url: new URL(url), method: HTTPMethod.GET)).contentAsString
    }
}
