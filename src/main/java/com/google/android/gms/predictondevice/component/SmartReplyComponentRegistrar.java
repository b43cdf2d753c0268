/*
 * Registers the smart reply predictor with Firebase's component system. The SmartReplyPredictorApi
 * component needs a Context, the remote config component and three more dependencies, and
 * PredictorApiFactory builds it. A second component, keyed on z2_2.b_2, needs only a Context. Both
 * built components and five prebuilt component constants are passed to zzt.j, and its result is
 * returned.
 */
package com.google.android.gms.predictondevice.component;

import smartreply.SmartReplyPredictorApi;

import android.content.Context;

import factories.ContextComponentFactory;
import factories.PredictorApiFactory;

import com.google.android.gms.internal.firebase_ml_naturallanguage.z2_2;
import com.google.android.gms.internal.firebase_ml_naturallanguage.zzt;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import java.util.List;

import common.HandsfreeBuilderMarker;
import common.PredictorDependency;
import common.ProfileConnectionMarker;
import common.SupportComponent;

/**
 * Component registrar for SmartReply models.
 *
 */
public class SmartReplyComponentRegistrar implements ComponentRegistrar {

  @Override
  public List<Component<?>> getComponents() {
    // Firebase supplies each Dependency.required type from the registered components before
    // running the matching factory.
    return zzt.j(
        Component.builder(SmartReplyPredictorApi.class)
            .add(Dependency.required(Context.class))
            .add(Dependency.required(RemoteConfigComponent.class))
            .add(Dependency.required(PredictorDependency.class))
            .add(Dependency.required(HandsfreeBuilderMarker.class))
            .add(Dependency.required(z2_2.a_2.class))
            .factory(PredictorApiFactory.INSTANCE)
            .build(), z2_2.q, PredictorDependency.COMPONENT, HandsfreeBuilderMarker.COMPONENT, ProfileConnectionMarker.COMPONENT, SupportComponent.COMPONENT,
            Component.builder(com.google.android.gms.internal.firebase_ml_naturallanguage.z2_2.b_2.class)
            .add(Dependency.required(Context.class))
            .factory(ContextComponentFactory.INSTANCE)
            .build());
  }
}
