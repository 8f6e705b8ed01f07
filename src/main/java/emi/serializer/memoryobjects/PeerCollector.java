package emi.serializer.memoryobjects;

import java.util.HashSet;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.Classifier;

/**
 * Adds each class's own peers (PropertiesRO's getPeers) to peers; the set drops ports reached twice. Each
 * classifier must be a Class.
 */
@SuppressWarnings("all")
class PeerCollector implements Consumer<Classifier> {
  final PropertiesRO outer;
  
  private final HashSet peers;
  
  PeerCollector(final PropertiesRO propertiesRO, final HashSet h) {
    this.outer = propertiesRO;
    this.peers = h;
  }
  
  public void accept(final Classifier it) {
    this.peers.addAll(this.outer.getPeers(((org.eclipse.uml2.uml.Class) it)));
  }
}
