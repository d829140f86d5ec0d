/*
 * Replacement for the RxPermissions3 library: asks Android for runtime permissions through the
 * AndroidX activity-result API of the host activity. When every permission is already granted,
 * it answers at once without asking.
 */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private FragmentActivity host() {
        return activity != null ? activity : fragment.requireActivity();
    }

    /** Emits once: true when all the permissions are granted. */
    public Observable<Boolean> request(String... permissions) {
        return ask(permissions).map(list -> {
            for (Permission p : list) if (!p.granted) return false;
            return true;
        });
    }

    /** Emits one {@link Permission} for each permission asked for, in order. */
    public Observable<Permission> requestEach(String... permissions) {
        return ask(permissions).flatMapIterable(list -> list);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(host(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Observable<List<Permission>> ask(String[] permissions) {
        return Observable.create(emitter -> {
            FragmentActivity host = host();
            List<String> missing = new ArrayList<>();
            for (String p : permissions) if (!isGranted(p)) missing.add(p);
            // With no permissions asked for, this answers with an empty list, so request emits
            // true and requestEach completes without items; the library rejects an empty request
            // with IllegalArgumentException.
            if (missing.isEmpty()) {
                answer(emitter, host, permissions, null);
                return;
            }
            String key = "rxpermissions#" + NEXT_KEY.getAndIncrement();
            ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<String[]> l = host.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher[0].unregister();
                        answer(emitter, host, permissions, result);
                    });
            launcher[0] = l;
            l.launch(missing.toArray(new String[0]));
        });
    }

    private void answer(ObservableEmitter<List<Permission>> emitter, FragmentActivity host,
                        String[] permissions, Map<String, Boolean> result) {
        List<Permission> list = new ArrayList<>();
        for (String p : permissions) {
            boolean granted = result != null && Boolean.TRUE.equals(result.get(p)) || isGranted(p);
            list.add(new Permission(p, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(host, p)));
        }
        emitter.onNext(list);
        emitter.onComplete();
    }
}
