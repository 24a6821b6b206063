/*
 * Domain class of the example: its JSON gets the "class" property, and a blank name fails
 * validation.
 */
package hr.cynerel.emaframework.example

import javax.validation.constraints.NotBlank

class Person {
    @NotBlank
    String name
}
