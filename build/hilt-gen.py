#!/usr/bin/env python3
"""Writes the Hilt-generated classes that the checked-in Dagger component needs and the tree lacks, in the
pattern Hilt 2.48.1 generates them (no annotation processor runs in this build). Reads the component
(DaggerBriroLinApplication_HiltComponents_SingletonC.java) for the injected classes and ViewModel keys.
Writes only missing files, and only for classes whose sources are in the build (not in build-excludes.txt).
Usage: build/hilt-gen.py [--all]   (--all: also for classes still listed)"""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
COMP = os.path.join(SRC, 'com/norrator/icam365/DaggerBriroLinApplication_HiltComponents_SingletonC.java')
excluded = set(l.strip() for l in open(os.path.join(ROOT, 'build-excludes.txt')) if l.strip())
text = open(COMP).read()
imports = dict((m.split('.')[-1], m) for m in re.findall(r'^import ([\w.]+);', text, re.M))
ALL = '--all' in sys.argv

def fqn(simple):
    return imports.get(simple, 'com.norrator.icam365.' + simple)

def source(fq):
    base = os.path.join(SRC, fq.replace('.', '/'))
    for ext in ('.java', '.kt'):
        if os.path.exists(base + ext):
            return os.path.relpath(base + ext, SRC)
    return None

def ready(fq):
    s = source(fq)
    return s is not None and (ALL or s not in excluded)

def write(fq, body):
    path = os.path.join(SRC, fq.replace('.', '/') + '.java')
    if os.path.exists(path):
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write(body)
    print('wrote', os.path.relpath(path, ROOT))

# which component injects which class
kinds = {}
for impl, comp in (('SingletonComponentImpl', 'dagger.hilt.components.SingletonComponent'),
                   ('ActivityComponentImpl', 'dagger.hilt.android.components.ActivityComponent'),
                   ('FragmentComponentImpl', 'dagger.hilt.android.components.FragmentComponent')):
    start = text.index('class %s ' % impl)
    end = text.find('\n    private static final class', start + 10)
    for cls in re.findall(r'public void inject(\w+)\(', text[start:end]):
        kinds[fqn(cls)] = comp
viewmodels = [fqn(v) for v in re.findall(r'(\w+ViewModel)_HiltModules_KeyModule_ProvideFactory\.provide\(\)', text)]

def split(fq):
    return fq.rsplit('.', 1)

for cls, comp in sorted(kinds.items()):
    if not ready(cls):
        continue
    pkg, name = split(cls)
    var = name[0].lower() + name[1:]
    write(cls + '_GeneratedInjector', f'''package {pkg};

import {comp};
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = {name}.class
)
@GeneratedEntryPoint
@InstallIn({comp.split('.')[-1]}.class)
public interface {name}_GeneratedInjector {{
  void inject{name}({name} {var});
}}
''')

for vm in sorted(set(viewmodels)):
    if not ready(vm):
        continue
    pkg, name = split(vm)
    write(vm + '_HiltModules', f'''package {pkg};

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = {name}.class
)
public final class {name}_HiltModules {{
  private {name}_HiltModules() {{
  }}

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {{
    private BindsModule() {{
    }}

    @Binds
    @IntoMap
    @StringKey("{vm}")
    @HiltViewModelMap
    public abstract ViewModel binds({name} vm);
  }}

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {{
    private KeyModule() {{
    }}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {{
      return "{vm}";
    }}
  }}
}}
''')
    write(vm + '_HiltModules_KeyModule_ProvideFactory', f'''package {pkg};

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class {name}_HiltModules_KeyModule_ProvideFactory implements Factory<String> {{
  @Override
  public String get() {{
    return provide();
  }}

  public static {name}_HiltModules_KeyModule_ProvideFactory create() {{
    return {name}_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }}

  public static String provide() {{
    return Preconditions.checkNotNullFromProvides({name}_HiltModules.KeyModule.provide());
  }}

  private static final class InstanceHolder {{
    private static final {name}_HiltModules_KeyModule_ProvideFactory INSTANCE = new {name}_HiltModules_KeyModule_ProvideFactory();
  }}
}}
''')

# the component's supertypes, once every class the component names is in the build
names = [n for n in re.findall(r'\b([A-Z]\w+)\b', text) if n in imports and imports[n].startswith(('com.', 'hilt_'))]
missing = sorted(set(imports[n] for n in names if not ready(imports[n]) and source(imports[n]) is not None))
if missing and not ALL:
    print('BriroLinApplication_HiltComponents waits for %d classes of the component, e.g. %s' % (len(missing), ', '.join(missing[:5])))
    sys.exit(0)
inj = lambda comp: ''.join(',\n      %s_GeneratedInjector' % c for c, k in sorted(kinds.items()) if k.endswith(comp))
inj_imports = ''.join('import %s_GeneratedInjector;\n' % c for c in sorted(kinds) if not c.startswith('com.norrator.icam365.'))
write('com.norrator.icam365.BriroLinApplication_HiltComponents', f'''package com.norrator.icam365;

{inj_imports}import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component types of the app's Hilt tree, which {{@code DaggerBriroLinApplication_HiltComponents_SingletonC}}
 * implements: each lists the entry points and injectors installed in it.
 */
public final class BriroLinApplication_HiltComponents {{
  private BriroLinApplication_HiltComponents() {{
  }}

  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent{inj('SingletonComponent')} {{
  }}

  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {{
    interface Builder extends ActivityRetainedComponentBuilder {{
    }}
  }}

  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent{inj('.ActivityComponent')} {{
    interface Builder extends ActivityComponentBuilder {{
    }}
  }}

  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {{
    interface Builder extends ViewModelComponentBuilder {{
    }}
  }}

  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent{inj('FragmentComponent')} {{
    interface Builder extends FragmentComponentBuilder {{
    }}
  }}

  public abstract static class ViewC implements ViewComponent, GeneratedComponent {{
    interface Builder extends ViewComponentBuilder {{
    }}
  }}

  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {{
    interface Builder extends ViewWithFragmentComponentBuilder {{
    }}
  }}

  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {{
    interface Builder extends ServiceComponentBuilder {{
    }}
  }}
}}
''')
