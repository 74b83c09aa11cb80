/*
 * Concrete view model whose reflected model type is DefaultModel.
 */
package com.solrenor.lib.vm;

import com.solrenor.lib.model.DefaultModel;

public class DefaultViewModel extends BaseViewModel<DefaultModel> {
}
