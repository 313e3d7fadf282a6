// Stand-in for FlexibleAdapter's IHolder (eu.davidea.flexibleadapter.items): an item that holds a model object.
package eu.davidea.flexibleadapter.items;

public interface IHolder<Model> {
    Model getModel();
}
