package com.solrenor.lib.model;

import androidx.lifecycle.ViewModel;

/**
 * Empty ViewModel base; subclasses get androidx lifecycle scoping and nothing else.
 */
public class BaseModel extends ViewModel {

}
