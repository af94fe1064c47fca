// Stand-in for YACL's controller builder: how an option is edited.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
}
