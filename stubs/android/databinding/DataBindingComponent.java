// Replaces the data binding compiler's generated android.databinding.DataBindingComponent: the app
// declares no binding adapters of its own, so the component has no members.
package android.databinding;

public interface DataBindingComponent {
}
